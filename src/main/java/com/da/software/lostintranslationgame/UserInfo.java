/*
 * Holds one user's account and device details and renders them as JSON text with a single-element
 * users array.
 */
package com.da.software.lostintranslationgame;

public class UserInfo {
    String nickname;
    String tokenId;
    String email;
    String country;
    String version;
    String language;
    String model;

    public UserInfo() {
    }

    public UserInfo(String nickname, String tokenId, String email, String country, String version, String language, String model) {
        this.nickname = nickname;
        this.tokenId = tokenId;
        this.email = email;
        this.country = country;
        // "_GP" is always appended, so a null version is stored as "null_GP".
        this.version = version + "_GP";
        this.language = language;
        this.model = model;
    }

    public String getTokenId() {
        return this.tokenId;
    }

    @Override
    public String toString() {
        // Keys are nickname, tokenid, nazione, versione, lingua and modello; email is not written,
        // and each value is placed between quotes as-is.
        return "{\"users\": [ {" + "\"nickname\": \"" + this.nickname + "\"," + "\"tokenid\": \"" + this.tokenId + "\"," + "\"nazione\": \"" + this.country + "\"," + "\"versione\": \"" + this.version + "\"," + "\"lingua\": \"" + this.language + "\"," + "\"modello\": \"" + this.model + "\"} ] }";
    }
}
