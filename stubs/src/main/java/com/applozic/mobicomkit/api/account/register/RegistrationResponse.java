// Stand-in for the Applozic chat SDK (mobicomkit): the answer to a chat log-in or push registration.
package com.applozic.mobicomkit.api.account.register;

/**
 * Result of a log-in or push registration with the chat service.
 */
public class RegistrationResponse {

    private final String message;

    public RegistrationResponse(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
