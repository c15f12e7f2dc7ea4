/*
 * Plain holder for a key-value pair with an enabled flag.
 */
package com.orange.note.bean;

public class SimpleRecord {
  public String key;
  public String value;
  public boolean enabled;
}
