package com.talverex.salepoison.result;

/** A server answer read by ResultParser. */
public class ApiResult {
    public boolean success;
    public Object data;
    public String message;
}
