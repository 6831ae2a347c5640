package com.example.zzb.screenlock.entity;

import java.io.Serializable;

/**
 * Base of the server's JSON answers
 */
public class BaseEntity implements Serializable {
}
