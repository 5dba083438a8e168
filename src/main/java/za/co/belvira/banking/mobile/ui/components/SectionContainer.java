package za.co.belvira.banking.mobile.ui.components;

import com.codename1.r.ad;

import za.co.belvira.banking.mobile.community.merchant.CommunityMerchant;
import za.co.belvira.banking.mobile.community.merchant.CommunityMerchantItem;

public class SectionContainer extends ad<CommunityMerchant> {

  public SectionContainer() {
    super();

    buildContents();

  }

  private void buildContents() {
    // Each entry in the list is drawn with a CommunityMerchantItem; margins are zeroed and padding
    // is 5 on all sides.
    a(new CommunityMerchantItem());

    O().b(5, 5, 5, 5);

    O().a(0, 0, 0, 0);
  }
}
