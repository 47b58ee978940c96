package com.zaltanor.androidnative.model.api.user;

/**
 * Reply of the registration request; only its arrival matters, so no field is read.
 */
public class RegisterResponse {
}
