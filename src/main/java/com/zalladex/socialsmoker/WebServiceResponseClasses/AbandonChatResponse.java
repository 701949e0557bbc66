/*
 * Holds a web service reply's success flag and message as public fields.
 */
package com.zalladex.socialsmoker.WebServiceResponseClasses;

public class AbandonChatResponse {

    public boolean IsSuccess;
    public String Message;
}
