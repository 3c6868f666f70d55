/*
 * Only endCall is declared, while the platform's hidden interface has many more methods.
 */
package com.android.internal.telephony;

/** The phone's hidden telephony interface, declared by the app itself as apps do: only the call it makes. */
public interface ITelephony {
    boolean endCall();
}
