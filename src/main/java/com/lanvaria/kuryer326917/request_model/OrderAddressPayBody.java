/*
 * Payment request body with an id, an email, a boxed Double summary that may be null, and a
 * payment-type number.
 */
package com.lanvaria.kuryer326917.request_model;

public class OrderAddressPayBody {

  public int id;
  public String email;
  public Double summary;
  public int type_pay;

  public OrderAddressPayBody(int id, String email, Double summary, int type_pay) {
    this.id = id;
    this.email = email;
    this.summary = summary;
    this.type_pay = type_pay;
  }
}
