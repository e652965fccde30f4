// Stand-in for the form validation library's ValidationStyle: BASIC shows each message as the field's error.
package com.basgeekball.awesomevalidation;

public enum ValidationStyle { BASIC }
