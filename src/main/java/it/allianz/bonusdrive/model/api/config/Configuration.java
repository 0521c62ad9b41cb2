/*
 * Describes one configuration value as a three-level tree: a Configuration holds a ConfigEntry,
 * which holds a ConfigItem with a name and a value. The classes carry no Gson annotations, and
 * Configuration is filled through its setters. All three levels pass between components as nested
 * Parcelables, each writing its child with writeParcelable and reading it back with the child's
 * class loader. Readers reach the payload through getDetail().getItem().getValue(), where any
 * level may be null.
 */
package it.allianz.bonusdrive.model.api.config;

import android.os.Parcel;
import android.os.Parcelable;

public class Configuration implements Parcelable {
    private String type;
    private String code;
    private String zone;
    private ConfigEntry detail;
    private String label;
    private String category;
    private String version;

    public Configuration() {
    }


    public String getCode() {
        return code;
    }

    public ConfigEntry getDetail() {
        return detail;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public void setDetail(ConfigEntry detail) {
        this.detail = detail;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel order is label, code, type, detail, zone, category, version, which differs from the
     * declaration order. Configuration(Parcel) reads in exactly this sequence, so a new field
     * must go at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.label);
        parcel.writeString(this.code);
        parcel.writeString(this.type);
        // Because detail is nested as a Parcelable, its whole ConfigEntry subtree, including the
        // ConfigItem, is written here in the middle of the outer sequence.
        parcel.writeParcelable(this.detail, i);
        parcel.writeString(this.zone);
        parcel.writeString(this.category);
        parcel.writeString(this.version);
    }

    protected Configuration(Parcel parcel) {
        this.label = parcel.readString();
        this.code = parcel.readString();
        this.type = parcel.readString();
        // The ConfigEntry class loader lets readParcelable find the nested type, and a null detail
        // written earlier reads back as null.
        this.detail = parcel.readParcelable(ConfigEntry.class.getClassLoader());
        this.zone = parcel.readString();
        this.category = parcel.readString();
        this.version = parcel.readString();
    }

    /**
     * Android finds this static CREATOR field by name when it unparcels a Configuration, including
     * one nested inside another Parcelable.
     */
    public static final Parcelable.Creator<Configuration> CREATOR = new Parcelable.Creator<Configuration>() {
        @Override
        public Configuration createFromParcel(Parcel parcel) {
            return new Configuration(parcel);
        }

        @Override
        public Configuration[] newArray(int i) {
            return new Configuration[i];
        }
    };

    /**
     * Wraps one ConfigItem with a key, priority, source and note. Only the item has a getter, so
     * the other four appear only in the parcel.
     */
    public static class ConfigEntry implements Parcelable {
        private String key;
        private int priority;
        private ConfigItem item;
        private String source;
        private String note;

        public ConfigEntry() {
        }

        public ConfigItem getItem() {
            return item;
        }


        /**
         * The leaf that holds the name/value pair callers finally read.
         */
        public static class ConfigItem implements Parcelable {
            private String name;
            private String value;

            public ConfigItem() {
            }

            public String getName() {
                return name;
            }

            public String getValue() {
                return value;
            }


            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {
                // Writes name, then value, and the Parcel constructor below reads them in the same
                // order.
                parcel.writeString(this.name);
                parcel.writeString(this.value);
            }

            protected ConfigItem(Parcel parcel) {
                this.name = parcel.readString();
                this.value = parcel.readString();
            }

            public static final Parcelable.Creator<ConfigItem> CREATOR = new Parcelable.Creator<ConfigItem>() {
                @Override
                public ConfigItem createFromParcel(Parcel parcel) {
                    return new ConfigItem(parcel);
                }

                @Override
                public ConfigItem[] newArray(int i) {
                    return new ConfigItem[i];
                }
            };
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order is key, priority, item, source, note. priority takes an int slot, so swapping
         * it with a string on either side would misread every later field.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.key);
            // priority is written even when it was never set, in which case it goes out as 0.
            parcel.writeInt(this.priority);
            parcel.writeParcelable(this.item, i);
            parcel.writeString(this.source);
            parcel.writeString(this.note);
        }

        protected ConfigEntry(Parcel parcel) {
            this.key = parcel.readString();
            this.priority = parcel.readInt();
            this.item = parcel.readParcelable(ConfigItem.class.getClassLoader());
            this.source = parcel.readString();
            this.note = parcel.readString();
        }

        public static final Parcelable.Creator<ConfigEntry> CREATOR = new Parcelable.Creator<ConfigEntry>() {
            @Override
            public ConfigEntry createFromParcel(Parcel parcel) {
                return new ConfigEntry(parcel);
            }

            @Override
            public ConfigEntry[] newArray(int i) {
                return new ConfigEntry[i];
            }
        };
    }
}
