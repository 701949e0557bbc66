/*
 * Holds a reply's success flag, its message and a list of smoked cigarette items.
 */
package com.zalladex.socialsmoker.WebServiceResponseClasses;

import com.zalladex.socialsmoker.ListViewClasses.SmokedCigaratteItem;

import java.util.List;

public class SmokedLatestCigaratteOutDTO {
    public boolean IsSuccess;
    public String Message;

    public List<SmokedCigaratteItem> SmokedCigarattes;
}
