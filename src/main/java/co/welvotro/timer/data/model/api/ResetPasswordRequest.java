package co.welvotro.timer.data.model.api;

/** Asks for a password reset mail. */
public class ResetPasswordRequest {
}
