package net.minecraft.resources;

/** Stand-in for Minecraft's resource identifier: a namespace and a path. */
public record Identifier(String namespace, String path) {
    /**
     * Makes no character checks, unlike the game, which rejects invalid paths.
     */
    public static Identifier withDefaultNamespace(String path) {
        return new Identifier("minecraft", path);
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
