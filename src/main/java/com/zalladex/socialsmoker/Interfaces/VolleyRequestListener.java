package com.zalladex.socialsmoker.Interfaces;

import com.android.volley.VolleyError;

/**
 * Listener, který zajištuje, aby bylo zpracování Volley požadavků obecné
 * @param <T> Typ volaný po úspěšném zpracování požadavku
 */
public interface VolleyRequestListener<T>{

    /**
     * Metoda volaná po zpracování požadavku na provedení
     * @param response Odpověď serveru na požadavek
     */
    void onSuccess(T response);

    /**
     * Metoda volaná při vzniku errotu v komunikaci se serverem
     * @param error rozpoznaný error při zpracování požadavku na provedení
     */
    void onError(VolleyError error);

}
