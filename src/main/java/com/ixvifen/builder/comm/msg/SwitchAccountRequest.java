package com.ixvifen.builder.comm.msg;

public class SwitchAccountRequest extends Request
{
    public String accountId;

    /**
     * Konstruktor pro novou request zpravu zmeny uctu.
     * @param id ID uctu.
     */
    public SwitchAccountRequest(String id)
    {
        // The id is stored as given, with no null or empty check here.
        accountId = id;
    }
}
