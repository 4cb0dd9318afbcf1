/*
 * Named link to a file, as carried in upload replies.
 */
package com.lanvaria.kuryer326917.response_models;

public class File {
  public String name;
  public String link;
}
