// Stand-in for the Brigadier API: a message.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
