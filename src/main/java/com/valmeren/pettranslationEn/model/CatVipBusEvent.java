package com.valmeren.pettranslationEn.model;

/**
 * Has no fields, so an instance carries nothing beyond its type.
 */
public class CatVipBusEvent {
}
