/*
 * Asks for preview information about a link from the listed social networks.
 */
package com.ixvifen.builder.comm.msg;

import java.util.ArrayList;
import java.util.List;

public class LinkInfoRequest extends Request {

    private String link;

    private List<LinkInfoResponse.Types> networks;

    public LinkInfoRequest(List<LinkInfoResponse.Types> networks, String link) {
        this.networks = networks;
        this.link = link;
    }

    /**
     * Creates the list on first use and skips a network that is already present, so each type
     * appears at most once.
     */
    public void addNetwork(LinkInfoResponse.Types networkType) {
        if (networks == null) {
            networks = new ArrayList<>();
        }
        if (!networks.contains(networkType)) {
            networks.add(networkType);
        }
    }

    public String getLink() {
        return link;
    }

    public List<LinkInfoResponse.Types> getNetworks() {
        return networks;
    }

    public void setLink(String mLink) {
        this.link = mLink;
    }

    /**
     * Replaces the whole list, including any networks added through addNetwork.
     */
    public void setNetworks(List<LinkInfoResponse.Types> mNetworks) {
        this.networks = mNetworks;
    }
}
