package com.ixlevo.ect.pojo;

import lombok.Getter;
import lombok.Setter;

/**
 * Login data: the user name (or phone number) and the password.
 */
@Setter
@Getter
public class DataLogin {
    /**
     * Lombok adds getters and setters, but the public fields can also be set directly.
     */
    public String userName;
    public String password;
}
