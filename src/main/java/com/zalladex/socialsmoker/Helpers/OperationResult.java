package com.zalladex.socialsmoker.Helpers;

/**
 * Result of a local database operation; Message holds the error text when IsSuccess is false.
 */
public class OperationResult {

    public boolean IsSuccess;
    public String Message;
}
