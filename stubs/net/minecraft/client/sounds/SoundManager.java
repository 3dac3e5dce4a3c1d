package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

/** Stand-in for Minecraft's sound manager: prints what it plays and stops, and keeps what is playing. */
public class SoundManager {
    /**
     * No audio plays: it only prints and updates the list.
     */
    public final List<SimpleSoundInstance> playing = new ArrayList<>();

    public void play(SimpleSoundInstance sound) {
        System.out.println("sound play " + sound.sound() + " pitch " + sound.pitch() + " volume " + sound.volume());
        playing.add(sound);
    }

    public void stop(SimpleSoundInstance sound) {
        System.out.println("sound stop " + sound.sound());
        playing.remove(sound);
    }
}
