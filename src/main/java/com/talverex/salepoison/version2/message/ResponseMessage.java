/*
 * Base for response types whose toString returns the object serialized to JSON by GsonHelper.
 */
package com.talverex.salepoison.version2.message;

import com.talverex.salepoison.exhibition.GsonHelper;

public abstract class ResponseMessage
{
    @Override
    public String toString()
    {
        return GsonHelper.getsInstance().createJsonMessage(this);
    }
}
