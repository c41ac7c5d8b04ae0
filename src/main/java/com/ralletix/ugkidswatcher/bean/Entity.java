package com.ralletix.ugkidswatcher.bean;

import java.io.Serializable;

/** The base of the stored beans. */
public class Entity implements Serializable {
}
