package com.valrovan.sdk.dto;

/**
 * The fusion server's answer to an update check; RuntimeState holds it.
 */
public class CheckCompatUpdateResponse {
}
