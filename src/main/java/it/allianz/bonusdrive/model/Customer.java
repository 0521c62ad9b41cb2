/*
 * Maps a customer record from JSON through Gson, including its array of contracts, and derives a
 * three-way count level from that array. toString prints the contracts with Arrays.toString, so
 * each element's own toString appears inline.
 */
package it.allianz.bonusdrive.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class Customer {

    @Expose
    @SerializedName("contractList")
    public Contract[] contracts;
    @Expose
    @SerializedName("surname")
    public String surname;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("fiscalCode")
    public String fiscalCode;
    @Expose
    @SerializedName("result")
    private String result;
    @Expose
    @SerializedName("smaas")
    private ParticipationStatus smaas;
    @Expose
    @SerializedName("tipoRegistrazione")
    public String registrationType;
    @Expose
    @SerializedName("privacyWithHolder")
    private boolean privacyWithHolder;

    /**
     * Null and empty arrays both give NONE, a single element gives ONE, and any larger length
     * gives MULTIPLE; for example, an array of 3 contracts yields MULTIPLE. Null elements inside
     * the array still count toward the length.
     */
    public Customer.ContractCountLevel getContractCountLevel() {
        ContractCountLevel level = ContractCountLevel.NONE;
        if (contracts != null && contracts.length != 0) {
            if (contracts.length == 1) {
                level = ContractCountLevel.ONE;
            } else {
                level = ContractCountLevel.MULTIPLE;
            }
        }
        return level;
    }

    public ParticipationStatus getSmaas() {
        return smaas;
    }

    public boolean isPrivacyWithHolder() {
        return privacyWithHolder;
    }

    /**
     * Omits smaas and registrationType, and prints privacyWithHolder in quotes although it is a
     * boolean.
     */
    @Override
    public String toString() {
        return "Customer{" +
                "contractList=" + Arrays.toString(contracts) +
                ", surname='" + surname + '\'' +
                ", name='" + name + '\'' +
                ", result='" + result + '\'' +
                ", fiscalCode='" + fiscalCode + '\'' +
                ", privacyWithHolder='" + privacyWithHolder + '\'' +
                '}';
    }

    /**
     * Coarse size of the contracts array, as computed by getContractCountLevel.
     */
    public enum ContractCountLevel {
        NONE, ONE, MULTIPLE;
    }
}
