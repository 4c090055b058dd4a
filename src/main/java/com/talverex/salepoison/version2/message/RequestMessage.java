/*
 * Base for request bodies: subclasses build toQueryMap, and toJson serializes the subclass object
 * through GsonHelper.
 */
package com.talverex.salepoison.version2.message;

import com.talverex.salepoison.exhibition.GsonHelper;

import java.util.HashMap;

public abstract class RequestMessage
{
    public abstract HashMap<String, Object> toQueryMap();

    public final String toJson()
    {
        return GsonHelper.getsInstance().createJsonMessage(this);
    }
}
