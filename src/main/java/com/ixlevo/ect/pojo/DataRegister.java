/*
 * Plain holder for registration details with twelve fields, each a reference type, so any of them
 * can be null, id and male included. Lombok adds the accessors, and toString, equals and hashCode
 * cover every field.
 */
package com.ixlevo.ect.pojo;

import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class DataRegister {
    public Integer id;
    public String userName;
    public String password;
    public String logo;
    public String mobile;
    public String nickName;
    public String slogon;
    public Boolean male;
    public String weChatId;
    public String qqId;
    public String email;
    public String validCode;

    @Override
    public String toString() {
        // Every field is printed, password and validCode included. id and male print without
        // quotes, so a null shows there as bare null.
        final StringBuilder sb = new StringBuilder( "DataRegister{" );
        sb.append( "id=" ).append( id );
        sb.append( ", userName='" ).append( userName ).append( '\'' );
        sb.append( ", password='" ).append( password ).append( '\'' );
        sb.append( ", logo='" ).append( logo ).append( '\'' );
        sb.append( ", mobile='" ).append( mobile ).append( '\'' );
        sb.append( ", nickName='" ).append( nickName ).append( '\'' );
        sb.append( ", slogon='" ).append( slogon ).append( '\'' );
        sb.append( ", male=" ).append( male );
        sb.append( ", weChatId='" ).append( weChatId ).append( '\'' );
        sb.append( ", qqId='" ).append( qqId ).append( '\'' );
        sb.append( ", email='" ).append( email ).append( '\'' );
        sb.append( ", validCode='" ).append( validCode ).append( '\'' );
        sb.append( '}' );
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only the exact class matches, so subclass instances are never equal to this one.
        if (o == null || DataRegister.class != o.getClass()) return false;

        DataRegister that = (DataRegister) o;

        // Objects.equals compares the boxed id and male by value, not by identity, so separately
        // boxed equal values still match, and two nulls match.
        if (!Objects.equals( id, that.id )) return false;
        if (!Objects.equals( userName, that.userName )) return false;
        if (!Objects.equals( password, that.password )) return false;
        if (!Objects.equals( logo, that.logo )) return false;
        if (!Objects.equals( mobile, that.mobile )) return false;
        if (!Objects.equals( nickName, that.nickName )) return false;
        if (!Objects.equals( slogon, that.slogon )) return false;
        if (!Objects.equals( male, that.male )) return false;
        if (!Objects.equals( weChatId, that.weChatId )) return false;
        if (!Objects.equals( qqId, that.qqId )) return false;
        if (!Objects.equals( email, that.email )) return false;
        return Objects.equals( validCode, that.validCode );

    }

    @Override
    public int hashCode() {
        // Built from the same twelve fields as equals, which keeps equal objects at equal hash
        // codes.
        return Objects.hash( id, userName, password, logo, mobile, nickName,
                slogon, male, weChatId, qqId, email, validCode );
    }
}
