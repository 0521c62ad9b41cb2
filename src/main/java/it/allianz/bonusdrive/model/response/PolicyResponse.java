package it.allianz.bonusdrive.model.response;

/**
 * The push engine's answer to a device registration: the same envelope as DefaultResponse.
 */
public class PolicyResponse extends DefaultResponse {
}
