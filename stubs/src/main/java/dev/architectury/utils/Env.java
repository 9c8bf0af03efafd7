// Stand-in for Architectury's Env: the client or server side.
package dev.architectury.utils;

public enum Env {
    CLIENT, SERVER
}
