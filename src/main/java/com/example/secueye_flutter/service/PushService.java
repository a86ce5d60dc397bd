/*
 * Subclasses the igexin SDK PushService as is, adding no behaviour of its own.
 */
package com.example.secueye_flutter.service;

public class PushService extends com.igexin.sdk.PushService {}
