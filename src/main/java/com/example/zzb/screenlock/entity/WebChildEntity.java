package com.example.zzb.screenlock.entity;

import java.io.Serializable;

/**
 * The "data" part of a {@link WebEntity}
 */
public class WebChildEntity implements Serializable {
}
