package com.daldaro.types.digiglass.restaurants;

/**
 * A seating preference offered with an availability; callers keep only its id, so no field is
 * read here.
 */
public class Preference
{
}
