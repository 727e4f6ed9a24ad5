package be.ralrinia.samplechatbackend1.model;

import lombok.Data;

/**
 * The body of POST /user: whose password to change, and the new password.
 */
@Data
public class Credentials {
    private String username;
    private String password;
}
