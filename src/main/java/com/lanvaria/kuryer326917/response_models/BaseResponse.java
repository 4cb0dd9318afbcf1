/*
 * Generic envelope for server replies: paging limit and offset, a status code, elapsed time, an
 * sql list and a message, with the typed payload in data. Callers choose DataType to match the
 * endpoint, and getters and setters expose each field.
 */
package com.lanvaria.kuryer326917.response_models;

import java.util.List;

public class BaseResponse<DataType> {
    private long limit;
    private long offset;
    private int code;
    private double elapsed_time;
    /**
     * The element type is left as Object, so entries come back untyped and callers must cast them.
     */
    private List<Object> sql;

    private DataType data;

    public DataType getData() {
        return data;
    }

    public void setData(DataType data) {
        this.data = data;
    }

    public long getLimit() {
        return limit;
    }

    public void setLimit(long limit) {
        this.limit = limit;
    }

    private String message;

    public void setMessage(String message){
        this.message = message;
    }

    public String getMessage(){
        return message;
    }


    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public double getElapsed_time() {
        return elapsed_time;
    }

    public void setElapsed_time(double elapsed_time) {
        this.elapsed_time = elapsed_time;
    }

    public List<Object> getSql() {
        return sql;
    }

    public void setSql(List<Object> sql) {
        this.sql = sql;
    }


}
