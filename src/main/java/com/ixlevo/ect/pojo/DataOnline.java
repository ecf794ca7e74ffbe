/*
 * Plain holder for twelve values: user name, token, device type and version, a long productDate,
 * hardware id, firmware version, an int opCode, location and its name, phone model and game name.
 * Lombok adds the accessors, and toString, equals and hashCode cover all twelve fields.
 */
package com.ixlevo.ect.pojo;

import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class DataOnline {
    public String userName;
    public String token;
    public String deviceType;
    public String deviceVersion;
    public long productDate;
    public String hardwareId;
    public String firmwareVersion;
    public int opCode;
    public String location;
    public String locationName;
    public String mobileModel;
    public String gameName;

    @Override
    public String toString() {
        // Strings are wrapped in single quotes, so a null field prints as 'null', the same as the
        // text "null".
        final StringBuilder sb = new StringBuilder( "DataOnline{" );
        sb.append( "userName='" ).append( userName ).append( '\'' );
        sb.append( ", token='" ).append( token ).append( '\'' );
        sb.append( ", deviceType='" ).append( deviceType ).append( '\'' );
        sb.append( ", deviceVersion='" ).append( deviceVersion ).append( '\'' );
        sb.append( ", productDate=" ).append( productDate );
        sb.append( ", hardwareId='" ).append( hardwareId ).append( '\'' );
        sb.append( ", firmwareVersion='" ).append( firmwareVersion ).append( '\'' );
        sb.append( ", opCode=" ).append( opCode );
        sb.append( ", location='" ).append( location ).append( '\'' );
        sb.append( ", locationName='" ).append( locationName ).append( '\'' );
        sb.append( ", mobileModel='" ).append( mobileModel ).append( '\'' );
        sb.append( ", gameName='" ).append( gameName ).append( '\'' );
        sb.append( '}' );
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only the exact class matches, so a subclass instance never equals a DataOnline.
        if (o == null || DataOnline.class != o.getClass()) return false;

        DataOnline that = (DataOnline) o;

        // The two primitive fields are compared first. The strings use Objects.equals, so two
        // nulls count as equal and a null never throws.
        if (productDate != that.productDate) return false;
        if (opCode != that.opCode) return false;
        if (!Objects.equals( userName, that.userName )) return false;
        if (!Objects.equals( token, that.token )) return false;
        if (!Objects.equals( deviceType, that.deviceType )) return false;
        if (!Objects.equals( deviceVersion, that.deviceVersion )) return false;
        if (!Objects.equals( hardwareId, that.hardwareId )) return false;
        if (!Objects.equals( firmwareVersion, that.firmwareVersion ))
            return false;
        if (!Objects.equals( location, that.location )) return false;
        if (!Objects.equals( locationName, that.locationName )) return false;
        if (!Objects.equals( mobileModel, that.mobileModel )) return false;
        return Objects.equals( gameName, that.gameName );

    }

    @Override
    public int hashCode() {
        // Uses the same twelve fields as equals, so equal objects hash alike; productDate and
        // opCode are boxed for Objects.hash.
        return Objects.hash( userName, token, deviceType, deviceVersion,
                productDate, hardwareId, firmwareVersion, opCode,
                location, locationName, mobileModel, gameName );
    }
}
