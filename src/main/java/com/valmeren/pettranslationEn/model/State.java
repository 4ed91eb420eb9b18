/*
 * Pairs a numeric sound-pattern code with a description string. get scans all constants and falls
 * back to UNKNOWN (code -1) for any code not listed: get(2) gives BEFORE_LOW_AFTER_HIGH, get(7)
 * gives UNKNOWN.
 */
package com.valmeren.pettranslationEn.model;

public enum State {
    UNKNOWN(-1, "没有声音"),
    LOW_EVEN(1, "低音均匀"),
    BEFORE_LOW_AFTER_HIGH(2, "声音前低后高"),
    BEFORE_HIGH_AFTER_LOW(3, "声音前高后低"),
    HIGH_EVEN(4, "高音匀速");

    private int code;
    private String codeDesc;

    public int getCode() {
        return code;
    }

    public String getCodeDesc() {
        return codeDesc;
    }

    State(int code, String codeDesc) {
        this.code = code;
        this.codeDesc = codeDesc;
    }

    public static State get(int code) {
        for (State e : State.values()) {
            if (e.code == code) {
                return e;
            }
        }
        return UNKNOWN;
    }
}
