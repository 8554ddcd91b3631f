/*
 * Declares a class with no fields or methods, so it carries no data.
 */
package com.telravio.eclearninglms.Models;

public class MyCourse {
}
