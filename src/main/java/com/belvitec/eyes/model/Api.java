/*
 * Generic response wrapper: a status flag, a message and a payload of type T.
 */
package com.belvitec.eyes.model;

public class Api<T> {
    public boolean status;
    public String msg;
    public T data;

    @Override
    public String toString() {
        return "Api{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
