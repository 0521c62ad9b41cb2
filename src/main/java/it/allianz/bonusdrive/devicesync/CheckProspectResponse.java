/*
 * Gson model of the checkProspect reply: a result/description pair, the prospect and, when
 * present, an existing customer record. CheckProspectResult exposes two descriptions.
 * getDescription and setDescription use the serialized field. The transient description field is
 * filled by the request after parsing, and it is the one printed by toString. CustomerAZ can
 * travel inside a Parcel.
 */
package it.allianz.bonusdrive.devicesync;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import it.allianz.bonusdrive.model.Agency;
import it.allianz.bonusdrive.model.Prospect;

/**
 * Response of the checkProspect call.
 */

public class CheckProspectResponse {

    @SerializedName("checkProspectResult")
    public CheckProspectResult checkProspectResult;

    public class CheckProspectResult {
        @SerializedName("result")
        private String result;

        @SerializedName("description")
        private String serializedDescription;

        /**
         * Transient, so Gson neither reads nor writes it; it stays null unless code assigns it
         * after parsing.
         */
        public transient String description;


        public String getDescription() {
            return serializedDescription;
        }

        public String getResult() {
            return result;
        }

        /**
         * Changes the value that would be written back under the "description" JSON key.
         */
        public void setDescription(String description) {
            this.serializedDescription = description;
        }

        @Override
        public String toString() {
            return "CheckProspectResult{" +
                    "result='" + result + '\'' +
                    ", description='" + description + '\'' +
                    '}';
        }
    }

    @SerializedName("prospect")
    public Prospect prospect;

    @SerializedName("customerAZ")
    public CustomerAZ customerAZ;


    @Override
    public String toString() {
        return "CheckProspectResponse{" +
                "prospect=" + prospect +
                ", checkProspectResult=" + checkProspectResult +
                ", customerAZ=" + customerAZ +
                '}';
    }

    public static class CustomerAZ implements Parcelable{

        public String name;
        public String surname;
        public Agency agency;
        public String fiscalCode;

        /**
         * Fields are read in the same order that writeToParcel writes them: name, surname, agency,
         * fiscalCode. Changing one side without the other misreads the parcel.
         */
        protected CustomerAZ(Parcel in) {
            name = in.readString();
            surname = in.readString();
            // Agency's own class loader is passed so that the nested Parcelable can be recreated.
            agency = in.readParcelable(Agency.class.getClassLoader());
            fiscalCode = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(surname);
            dest.writeParcelable(agency, flags);
            dest.writeString(fiscalCode);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<CustomerAZ> CREATOR = new Creator<CustomerAZ>() {
            @Override
            public CustomerAZ createFromParcel(Parcel in) {
                return new CustomerAZ(in);
            }

            @Override
            public CustomerAZ[] newArray(int size) {
                return new CustomerAZ[size];
            }
        };
    }
}
