/*
 * Declares an empty package-private final class that has no fields or methods.
 */
package com.ralmebex.hds;

final class EmptyHolder
{

}
