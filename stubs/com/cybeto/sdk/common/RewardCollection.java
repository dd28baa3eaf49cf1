// Stand-in for the publisher SDK's reward collection, which no registry serves.
package com.cybeto.sdk.common;

import java.util.ArrayList;

public class RewardCollection extends ArrayList<Reward> {
}
