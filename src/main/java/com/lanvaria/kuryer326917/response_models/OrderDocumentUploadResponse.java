/*
 * Upload reply pairing an address string with a File's name and link.
 */
package com.lanvaria.kuryer326917.response_models;

public class OrderDocumentUploadResponse {
  public String address;
  public File file;
}
