/*
 * Stand-in for the Facebook SDK's GraphResponse: the response of a Graph API request (its JSON
 * goes to the callback).
 */
package com.facebook;

/**
 * Empty here, unlike the SDK's, which carries the response JSON and any error.
 */
public class GraphResponse {
    GraphResponse() {
    }
}
