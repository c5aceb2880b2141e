// Stand-in for the authlib API: a signed profile property (such as "textures").
package com.mojang.authlib.properties;

public record Property(String name, String value, String signature) {
    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
