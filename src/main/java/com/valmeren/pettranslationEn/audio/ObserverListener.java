/*
 * Empty class with no members.
 */
package com.valmeren.pettranslationEn.audio;

public class ObserverListener {
}
