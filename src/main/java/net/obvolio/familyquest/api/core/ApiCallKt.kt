package net.obvolio.familyquest.api.core
