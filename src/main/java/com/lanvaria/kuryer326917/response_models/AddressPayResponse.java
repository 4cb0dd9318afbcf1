/*
 * Response type with no fields, so parsing a reply into it keeps nothing from the payload.
 */
package com.lanvaria.kuryer326917.response_models;

public class AddressPayResponse {
}
