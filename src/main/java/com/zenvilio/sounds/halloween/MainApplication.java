/*
 * Supplies a sound board with its sounds as two parallel lists: Android raw resource ids and the
 * display names shown for them. Both arrays hold 60 entries in matching order, so the getters
 * return lists whose positions line up.
 */
package com.zenvilio.sounds.halloween;

import com.zenvilio.soundlib.SoundApplicationBase;

import java.util.ArrayList;
import java.util.Arrays;

public class MainApplication extends SoundApplicationBase {
	// @formatter:off
	private Integer soundIds[] = { 
			R.raw.halloweentheme, R.raw.wickedlaugh, R.raw.screetch, R.raw.boo, R.raw.cauldron, R.raw.door,
			R.raw.wolveshowling, R.raw.witchlaugh, R.raw.witches_house, R.raw.welcome, R.raw.electriccurr,
			R.raw.ghost, R.raw.ghostandchain, R.raw.glass, R.raw.graveyardwind, R.raw.hauntedhouse,
			R.raw.knifesharpening, R.raw.lab, R.raw.lidcreak, R.raw.monster, R.raw.psychowithscream,
			R.raw.raven, R.raw.scream, R.raw.spookey, R.raw.swamp, R.raw.twilightzone,
			R.raw.demoniclaughter, R.raw.freddy, R.raw.friday13, R.raw.itsalive, R.raw.jaws, R.raw.nightmare,
			R.raw.theyrehere, R.raw.barkandgrowl, R.raw.chainsandmonster, R.raw.clockstrikes12,
			R.raw.hellochildren, R.raw.knocking, R.raw.madscientist, R.raw.malescream01, R.raw.monstermoan,
			R.raw.nightsounds, R.raw.thunderbolt, R.raw.torturechamber, R.raw.windandrain, R.raw.witcheslaughingtorturing,
			R.raw.exorcisttheme, R.raw.zombiegroan, R.raw.zombies, R.raw.monsterfight, R.raw.monsterpurr,
			R.raw.wolfgrowl, R.raw.brains, R.raw.saw, R.raw.flies, R.raw.owl, R.raw.bonesaw,
			R.raw.rattlesnake, R.raw.zombieeating, R.raw.mummy
		};
	
	/**
	 * Position i here labels the resource at position i in soundIds, so index 2 gives "Black Cat"
	 * for R.raw.screetch. Adding or removing a sound means editing both arrays at the same index,
	 * or every later label shifts.
	 */
	private String soundNames[] = { 
			"Halloween Theme", "Wicked Laugh", "Black Cat", "Boo", "Bubbling Cauldron", "Creaky Door",
			"Wolves", "Laughing Witch", "Witch's house", "Welcome", "Electricity", "Ghost",
			"Chains", "Broken Glass", "Wind", "Haunted House", "Sharpening Knife", "Mad Laboratory",
			"Creay Coffin", "Monster", "Psycho", "Ravens", "Scream", "Spooky",
			"Swamp", "Twilight Zone", "Demonic Laughter", "Freddy's Song", "Friday 13th Theme", "It's Alive",
			"Jaws", "Stuck In Nightmare", "They're Here", "Angry Dogs", "Monster With Chains", "Stroke Of Midnight",
			"Hello Children", "Knocking", "Mad Scientist", "Male Scream", "Moaning Monster", "Night Sounds",
			"Thunder", "Torture Chamber", "Rain", "Witch Torture", "Exorcist Theme", "Zombie Groan",
			"Zombie Horde", "Monster Fight", "Monster Purr", "Wolf Growl", "Brains!", "Chainsaw",
			"Swarming Flies", "Owl", "Bone Saw", "Rattle Snake", "Zombie Eating Flesh", "Mummy"
		};
	// @formatter:on

	@Override
	public ArrayList<Integer> getSoundResources() {
		// The array is declared as Integer[] rather than int[], so Arrays.asList yields a
		// List<Integer>. Copying it into a new ArrayList lets callers add or remove items without
		// touching the field.
		return new ArrayList<Integer>(Arrays.asList(soundIds));
	}

	@Override
	public ArrayList<String> getSoundNames() {
		// Returns a fresh copy on each call, in the same order as getSoundResources, so callers
		// can pair the two lists by index.
		return new ArrayList<String>(Arrays.asList(soundNames));
	}

}
