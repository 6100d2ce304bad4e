package com.solsavio.common.bus;

import java.io.Serializable;

/** An event of RxBus: its action and an optional value. */
public class RxEvent {
    private final String action;
    private final Object value;

    public RxEvent(String action) {
        this(action, null);
    }

    public RxEvent(String action, Object value) {
        this.action = action;
        this.value = value;
    }

    public String getAction() {
        return action;
    }

    /** The value as text, or null without one. */
    public String getString() {
        return value == null ? null : value.toString();
    }

    public int getInt(int defaultValue) {
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public long getLong(long defaultValue) {
        return value instanceof Number ? ((Number) value).longValue() : defaultValue;
    }

    public Serializable getSerializable() {
        return (Serializable) value;
    }
}
