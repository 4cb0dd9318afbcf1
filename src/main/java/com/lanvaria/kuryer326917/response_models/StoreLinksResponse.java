package com.lanvaria.kuryer326917.response_models;

/**
 * Payload type of IUtilsApi.getStoreLinks. No caller reads a field of it, so it has no members.
 */
public class StoreLinksResponse {
}
