/*
 * Callback that a poll option row uses to report which option the user tapped.
 */
package com.dorvolia.src.adapters.polls;

import com.dorvolia.src.model.network.polls.pollContainer.PollContainerResponse;

public interface PollViewHolderInterface {
    public void votePollOption(PollContainerResponse.PollOptionResponse pollOptionResponse);
}
