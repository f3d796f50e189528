/*
 * Declares an empty class with no fields or methods, only the implicit constructor.
 */
package com.rennonix.happy;

public class RankInfo {
}
