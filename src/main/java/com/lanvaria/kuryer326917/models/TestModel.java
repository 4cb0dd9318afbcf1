/*
 * Holds two public string fields, name and age, and has no behavior.
 */
package com.lanvaria.kuryer326917.models;

public class TestModel {

    public String name;
    public String age;
}
