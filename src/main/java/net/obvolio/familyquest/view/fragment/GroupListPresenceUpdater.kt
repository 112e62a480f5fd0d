package net.obvolio.familyquest.view.fragment

internal class GroupListPresenceUpdater(private val fragment: GroupListFragment)
{
    fun run()
    {
        // Empty the list first, then set the one-to-one groups again
        fragment.groupListAdapter.groupList = ArrayList()
        // The adapter gets a new copy, not the stored list.
        fragment.groupListAdapter.groupList = fragment.currentCircleOneToOneGroups.toMutableList()
    }
}
