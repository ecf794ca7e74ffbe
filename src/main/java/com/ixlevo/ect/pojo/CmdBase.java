/*
 * Abstract base holding the cmd, os and paramLength values; Lombok adds the setters and the
 * getters are written out.
 */
package com.ixlevo.ect.pojo;

import lombok.Setter;

@Setter
public abstract class CmdBase {
    public int cmd;
    public int os;
    public int paramLength;

    public int getCmd() {
        return this.cmd;
    }

    public int getOs() {
        return os;
    }

    public int getParamLength() {
        return paramLength;
    }
}
